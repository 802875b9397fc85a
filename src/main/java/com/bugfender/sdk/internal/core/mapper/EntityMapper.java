/*
 * Converts a model UserSession into a networking BuildInfo. The Token account goes through the
 * injected TokenMapper to become an AppKey, and the display name and tag are copied across
 * unchanged. Only single values can be mapped; list mapping throws.
 */
package com.bugfender.sdk.internal.core.mapper;

import app.bootstrap.foorv;

import com.bugfender.sdk.internal.core.model.UserSession;
import com.bugfender.sdk.internal.core.networking.model.AppKey;
import com.bugfender.sdk.internal.core.networking.model.BuildInfo;
import com.bugfender.sdk.internal.core.util.ArgumentChecks;

import java.util.List;

public class EntityMapper implements Mapper<UserSession, BuildInfo> {

    private TokenMapper tokenMapper;

    public EntityMapper(TokenMapper tokenMapper) {
        // The mapper is checked before it is stored, so map never needs its own null test on this
        // field.
        ArgumentChecks.checkNotNull(tokenMapper, foorv.spu(""));
        this.tokenMapper = tokenMapper;
    }

    @Override
    public BuildInfo map(UserSession value) {
        // The UserSession constructor already rejects a null account, so the TokenMapper always
        // receives a Token here.
        AppKey appKey = tokenMapper.map(value.getAccount());
        return new BuildInfo(appKey, value.getDisplayName(), value.getTag());
    }

    @Override
    public List<BuildInfo> mapAll(List<UserSession> values) {
        // Callers that have a list must call map on each element.
        throw new UnsupportedOperationException(foorv.spu(""));
    }
}
