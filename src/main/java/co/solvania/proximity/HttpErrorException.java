/*
 * Wraps an HTTP error status and the text of its error stream in a checked exception. The
 * constructor reads the whole stream and closes it, so the body is fixed once the exception
 * exists. toString then joins the status code with that body.
 */
package co.solvania.proximity;

import bootstrap.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class HttpErrorException extends Exception {
    private final int statusCode;
    private final String body;

    public HttpErrorException(int statusCode, InputStream errorStream) {
        this.statusCode = statusCode;
        this.body = readBody(errorStream);
    }

    /**
     * Each line read is added after the current separator. The separator is reassigned after the
     * first line, so the first line gets the initial separator value and later lines get the
     * reassigned one. With a null stream, the initial value of body is returned unchanged.
     */
    private String readBody(InputStream errorStream) {
        String body = StringDecoder.decode("");

        if (errorStream != null) {
            BufferedReader r = new BufferedReader(new InputStreamReader(errorStream));
            StringBuilder total = new StringBuilder();
            String separator = StringDecoder.decode("");

            try {
                // On a read error the last line read so far is returned
                while ((body = r.readLine()) != null) {
                    total.append(separator);
                    separator = StringDecoder.decode("");
                    total.append(body);
                }
                body = total.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the BufferedReader also closes errorStream, so the caller's stream
                    // cannot be read again afterwards.
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return body;
    }

    @Override
    public String toString() {
        // The body is appended only when it differs from the decoded comparison value; otherwise a
        // decoded fallback follows the status code.
        return StringDecoder.decode("") + statusCode +
                (StringDecoder.decode("").equals(body) ? StringDecoder.decode("") : StringDecoder.decode("") + body);
    }
}
