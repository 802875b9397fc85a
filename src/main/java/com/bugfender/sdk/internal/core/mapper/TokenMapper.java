/*
 * Wraps the string held by a Token in an AppKey, which is the key type the other mappers pass to
 * the network models.
 */
package com.bugfender.sdk.internal.core.mapper;

import app.bootstrap.foorv;

import com.bugfender.sdk.internal.core.model.Token;
import com.bugfender.sdk.internal.core.networking.model.AppKey;

import java.util.List;

public class TokenMapper implements Mapper<Token, AppKey> {

    @Override
    public AppKey map(Token value) {
        // Token's constructor rejects a null string, so getToken is non-null here.
        return new AppKey(value.getToken());
    }

    @Override
    public List<AppKey> mapAll(List<Token> values) {
        throw new UnsupportedOperationException(foorv.spu(""));
    }
}
