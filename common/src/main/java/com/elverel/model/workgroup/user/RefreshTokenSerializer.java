/*
 * Converts refresh tokens between the string form "guid:secret" and a UUID plus secret pair. The
 * guid part is the Base64 encoding of the UUID's 16 bytes, most significant long first, so 16
 * bytes always become 24 characters ending in "==". The parsing constructor validates the colon
 * count and the decoded length, while the two-value constructor stores its arguments unchecked.
 * getTokenString joins the parts back with the same encoding.
 */
package com.elverel.model.workgroup.user;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public class RefreshTokenSerializer
{
    private final UUID m_tokenGuid;
    private final String m_unhashedSecret;

    public RefreshTokenSerializer(String refreshTokenString)
    {
        String[] tokenParts = StringUtils.split(refreshTokenString, ":");

        // StringUtils.split merges adjacent separators and drops empty tokens, so "a::b" still
        // gives two parts and only the colon count rejects it; ":b" and "a:" give one part and
        // fail the length test.
        if (tokenParts.length != 2 || StringUtils.countMatches(refreshTokenString, ":") != 1)
            throw new IllegalArgumentException("token has invalid number of colons");

        String tokenGuid = tokenParts[0];
        String unhashedSecret = tokenParts[1];

        // Attempt to parse the token guid
        byte[] bytes = tokenGuid.getBytes();
        // Decoding throws IllegalArgumentException for characters outside the basic Base64
        // alphabet, so malformed input fails with the same exception type as the checks here.
        byte[] decoded = Base64.getDecoder().decode(bytes);
        UUID guid = null;
        // Only exactly 16 decoded bytes make a UUID; a 12-byte value, for instance, is rejected
        // here.
        if (decoded.length != 16)
        {
            throw new IllegalArgumentException("Token guid is incorrect length");
        }
        ByteBuffer bb = ByteBuffer.wrap(decoded);
        try
        {
            // The first long read becomes the most significant bits, matching the write order in
            // getDeserializedGuid.
            guid = new UUID(bb.getLong(), bb.getLong());
        }
        catch (BufferUnderflowException ex)
        {
            throw new IllegalArgumentException("Token guid cannot be parsed", ex);
        }

        m_tokenGuid = guid;
        m_unhashedSecret = unhashedSecret;
    }

    public RefreshTokenSerializer(UUID tokenGuid, String unhashedSecret)
    {
        m_tokenGuid = tokenGuid;
        m_unhashedSecret = unhashedSecret;
    }

    public UUID getTokenGuid()
    {
        return m_tokenGuid;
    }

    public String getUnhashedSecret()
    {
        return m_unhashedSecret;
    }

    public String getTokenString()
    {
        // Rebuilds the colon-joined form from the stored guid and secret.
        return getDeserializedGuid(m_tokenGuid) + ":" + m_unhashedSecret;
    }

    public static String getDeserializedGuid(UUID guid)
    {
        // Encodes the guid's 16 bytes as a base64 string
        ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
        // Writing the most significant bits first mirrors the read order of the parsing
        // constructor.
        bb.putLong(guid.getMostSignificantBits());
        bb.putLong(guid.getLeastSignificantBits());
        return new String(
                Base64.getEncoder().encode(bb.array()));
    }

}
