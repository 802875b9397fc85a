package co.solvania.proximity;

import bootstrap.StringDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class CodecUtils {
    /**
     * Hashes a string and hex-encodes the digest. The value <b>CANNOT</b> be null.
     * @param data the data to hash
     * @return a hex-encoded string representing the hash
     */
    public static String hash(String data){
        MessageDigest md;

        try {
            md = MessageDigest.getInstance(StringDecoder.decode(""));
        }catch(NoSuchAlgorithmException e) {
            throw new IllegalStateException(StringDecoder.decode(""), e);
        }

        byte[] digest = md.digest(data.getBytes());
        int size = digest.length;

        StringBuilder result = new StringBuilder(size * 2);
        for(int i=0; i<size; i++) {
            result.append(Integer.toHexString((digest[i] & 0xFF) | 0x100).substring(1));
        }

        return result.toString();
    }

    /**
     * Closes a resource suppressing any exception.
     * @param stream the stream to close
     */
    public static void closeQuietly(InputStream stream){
        if(stream != null){
            try{
                stream.close();
            }catch(IOException exc){
                Logger.logWarningWithException(StringDecoder.decode(""), exc);
            }
        }
    }

    /**
     * Closes a resource suppressing any exception.
     * @param stream the stream to close
     */
    public static void closeQuietly(OutputStream stream){
        if(stream != null){
            try{
                stream.close();
            }catch(IOException exc){
                Logger.logWarningWithException(StringDecoder.decode(""), exc);
            }
        }
    }

    /**
     * Converts a long into a byte array.
     * @param value the long to convert
     * @return a byte array
     */
    public static byte[] toBytes(long value){
        byte[] bytes = new byte[8];

        bytes[7] = (byte) (value >>> 56);
        bytes[6] = (byte) (value >>> 48);
        bytes[5] = (byte) (value >>> 40);
        bytes[4] = (byte) (value >>> 32);

        bytes[3] = (byte) (value >>> 24);
        bytes[2] = (byte) (value >>> 16);
        bytes[1] = (byte) (value >>> 8);
        bytes[0] = (byte) value;

        return bytes;
    }

    /**
     * Converts a hex string into a byte array.
     * @param hex the hex-encoded string
     * @return a byte array representing the hex string
     */
    public static byte[] hexToBytes(String hex){
        int len = hex.length();
        byte[] data = new byte[len/2];

        for(int i=0; i<len; i+=2) {
            data[i/2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i+1), 16));
        }

        return data;
    }
}
