/*
 * Builds a real EncryptionService over a stub app, plus a LocalIdentityProvider whose user lookup
 * answers only in domain "local". There it returns bob, whose hash is of "s3cret" under his salt,
 * and carol, who has nothing stubbed, while everyone else gets null. One good sign-in checks the
 * identity returned, then each refused attempt in a table must fail with the same message.
 */
package com.elverel.domain.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.elverel.core.encryption.EncryptedAttributesService;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.user.auth.UserCredential;
import com.elverel.domain.user.service.EncryptionService;
import com.elverel.test.Stubs;

import org.junit.Test;

/**
 * The password rule of local sign-in: the stored hash is the salted hash of the password, the
 * salt differs per user, and a wrong, partial or missing password, an unknown user or a user with
 * no password all fail alike.
 */
public class LocalIdentityProviderPasswordTest {

    @Test
    public void onlyTheSaltedPasswordOfAKnownLocalUserSignsIn() throws LoginFailedException {
        EncryptionService encryption = new EncryptionService(new EncryptedAttributesService(null, null, Stubs.app()),
            null, Stubs.app());
        String salt = encryption.generateSalt();
        // Two salts made in a row must differ, which keeps a shared salt from passing.
        assertNotEquals(salt, encryption.generateSalt());
        final ISystemUser bob = Stubs.of(ISystemUser.class, "getSalt", salt,
            "getHashedPassword", encryption.calculatePasswordHash("s3cret", salt));
        // carol's record stubs neither salt nor hash.
        final ISystemUser noPassword = Stubs.of(ISystemUser.class);
        LocalIdentityProvider provider = new LocalIdentityProvider(encryption, Stubs.of(ISystemUserService.class,
            "findSystemUserByDomainAndName", (Stubs.Answer) args -> "local".equals(args[0])
                ? ("bob".equals(args[1]) ? bob : "carol".equals(args[1]) ? noPassword : null) : null));

        UserIdentity identity = provider.getIdentity(new UserCredential("bob", "s3cret"));
        assertEquals("local", identity.getDomain());
        assertEquals("bob", identity.getUserName());

        // The refused attempts are, in order: one character short, changed case, the salt appended
        // to the password, a null password, an unknown user, and carol with an empty password.
        String[][] refused = { { "bob", "s3cre" }, { "bob", "S3cret" }, { "bob", "s3cret" + salt }, { "bob", null },
            { "alice", "s3cret" }, { "carol", "" } };
        for (String[] attempt : refused) {
            try {
                provider.getIdentity(new UserCredential(attempt[0], attempt[1]));
                fail("refused: " + attempt[0] + " / " + attempt[1]);
            } catch (LoginFailedException expected) {
                // Every case yields the same text, so the message does not tell an unknown user
                // from a wrong password.
                assertEquals("Invalid username or password.", expected.getMessage());
            }
        }
    }
}
