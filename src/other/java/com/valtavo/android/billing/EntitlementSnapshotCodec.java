/*
 * Turns an entitlement snapshot into a JSON string, reads booleans and string sets from JSON
 * without throwing, and seals strings with AES-GCM under a key kept in the Android Keystore.
 * encode sorts its arrays so that equal snapshots give equal text. encrypt and decrypt both get
 * the key through getOrCreateKey and share one layout: version, IV length, IV and ciphertext,
 * Base64 encoded. A payload decrypts only while the key that sealed it still exists under the same
 * alias. Format and authentication failures in decrypt surface as
 * BillingPayloadCorruptionException.
 */
package com.valtavo.android.billing;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Set;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.text.StringsKt;

public final class EntitlementSnapshotCodec {
    /**
     * getOrCreateKey locks on the instance it is called on, so its check-then-generate step is
     * serialized only among callers using the same instance.
     */
    public static final EntitlementSnapshotCodec INSTANCE = new EntitlementSnapshotCodec();

    /**
     * Writes schema_version 2 and the two flags. Product ids and pending acknowledgement tokens
     * are sorted before they are added, so set iteration order never changes the output.
     */
    public static String encode(EntitlementSnapshot snapshot) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("schema_version", 2);
        jsonObject.addProperty("has_entitlement", snapshot.getHasEntitlement());
        jsonObject.addProperty("has_pending_purchase", snapshot.getHasPendingPurchase());
        JsonArray productIdArray = new JsonArray();
        for (String productId : CollectionsKt.sorted(snapshot.getProductIds())) {
            productIdArray.add(productId);
        }
        jsonObject.add("product_ids", productIdArray);
        JsonArray tokenArray = new JsonArray();
        for (String token : CollectionsKt.sorted(snapshot.getPendingAcknowledgementTokens())) {
            tokenArray.add(token);
        }
        jsonObject.add("pending_ack_tokens", tokenArray);
        return jsonObject.toString();
    }

    /**
     * Returns false when the key is missing, holds JSON null, or throws when read as a boolean.
     * Any Throwable is caught and turned into a failure value rather than rethrown.
     */
    public static boolean safeBoolean(JsonObject jsonObject, String key) {
        Object value;
        try {
            JsonElement jsonElement = jsonObject.get(key);
            if (jsonElement != null && jsonElement.isJsonNull()) {
                jsonElement = null;
            }
            value = jsonElement != null ? jsonElement.getAsBoolean() : false;
        } catch (Throwable e) {
            value = new Result.Failure(e);
        }
        if (value instanceof Result.Failure) {
            return false;
        }
        return (Boolean) value;
    }

    /**
     * Returns the empty set when the key is missing, null or not an array, or when reading throws.
     * Inside an array, non-string and null elements are skipped, blank strings are dropped and
     * duplicates collapse. For example, ["a", 3, " ", "a", null] yields {"a"}.
     */
    public static Set safeStringSet(JsonObject jsonObject, String key) {
        Object emptySet = EmptySet.INSTANCE;
        Object value;
        try {
            JsonElement jsonElement = jsonObject.get(key);
            if (jsonElement == null || jsonElement.isJsonNull() || !jsonElement.isJsonArray()) {
                value = emptySet;
            } else {
                ArrayList strings = new ArrayList();
                for (JsonElement element : jsonElement.getAsJsonArray()) {
                    Object string;
                    try {
                        JsonElement stringElement = element;
                        if (!stringElement.isJsonPrimitive() || !stringElement.getAsJsonPrimitive().isString()) {
                            stringElement = null;
                        }
                        string = stringElement != null ? stringElement.getAsString() : null;
                    } catch (Throwable e) {
                        string = new Result.Failure(e);
                    }
                    if (!(string instanceof Result.Failure) && string != null) {
                        strings.add(string);
                    }
                }
                ArrayList nonBlankStrings = new ArrayList();
                for (Object string : strings) {
                    if (!StringsKt.isBlank((String) string)) {
                        nonBlankStrings.add(string);
                    }
                }
                value = CollectionsKt.toSet(nonBlankStrings);
            }
        } catch (Throwable e) {
            value = new Result.Failure(e);
        }
        return (Set) (!(value instanceof Result.Failure) ? value : emptySet);
    }

    /**
     * Reverses encrypt: it Base64-decodes the payload, checks the layout, then authenticates and
     * decrypts with the stored key. For example, a 40-byte payload of version 1, IV length 12, 12
     * IV bytes and 26 bytes of ciphertext with tag passes the checks. Exceptions from
     * Cipher.getInstance and getOrCreateKey propagate unwrapped.
     */
    public String decrypt(String encoded) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, NoSuchPaddingException {
        byte[] iv;
        byte[] cipherText;
        try {
            ByteBuffer buffer = ByteBuffer.wrap(Base64.getDecoder().decode(encoded));
            // At least 3 bytes are needed: the version byte, the IV length byte and one more. Only
            // version 1 is accepted.
            if (buffer.remaining() < 3 || buffer.get() != 1) {
                throw new IllegalArgumentException("Invalid encrypted billing payload");
            }
            // The length byte is read unsigned, so 0xFF means 255, not -1.
            int ivLength = buffer.get() & 0xff;
            // The IV must be 12 to 32 bytes long, and at least one byte must remain after it for
            // the ciphertext.
            if (12 > ivLength || ivLength >= 33 || buffer.remaining() <= ivLength) {
                throw new IllegalArgumentException("Invalid encrypted billing payload");
            }
            iv = new byte[ivLength];
            buffer.get(iv);
            cipherText = new byte[buffer.remaining()];
            buffer.get(cipherText);
        } catch (IllegalArgumentException e) {
            throw new BillingPayloadCorruptionException("Invalid encrypted billing payload", e);
        } catch (BufferUnderflowException e2) {
            throw new BillingPayloadCorruptionException("Invalid encrypted billing payload", e2);
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        try {
            // The 128-bit tag length must match the one used when encrypting.
            cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(), new GCMParameterSpec(128, iv));
            return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
        } catch (InvalidKeyException e3) {
            throw new BillingPayloadCorruptionException("Billing encryption key is unusable", e3);
        } catch (AEADBadTagException e4) {
            throw new BillingPayloadCorruptionException("Billing payload authentication failed", e4);
        } catch (BadPaddingException e5) {
            throw new BillingPayloadCorruptionException("Billing payload authentication failed", e5);
        } catch (IllegalBlockSizeException e6) {
            throw new BillingPayloadCorruptionException("Invalid encrypted billing payload", e6);
        }
    }

    /**
     * No IV is passed because the key requires randomized encryption, so a fresh IV is generated
     * for each call and read back after doFinal. Example with a 12-byte IV, 10 bytes of text and a
     * 16-byte tag: 2 + 12 + 26 = 40 bytes, which is 56 Base64 characters.
     */
    public String encrypt(String plainText) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey());
        byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        byte[] iv = cipher.getIV();
        // Layout: version byte, IV length, IV, ciphertext
        byte[] payload = ByteBuffer.allocate(iv.length + 2 + cipherText.length).put((byte) 1).put((byte) iv.length).put(iv).put(cipherText).array();
        return Base64.getEncoder().encodeToString(payload);
    }

    /**
     * Loads the Android Keystore and returns the AES key under the fixed alias, generating it on
     * first use. The method is synchronized so that two concurrent first calls on one instance do
     * not both generate a key.
     */
    public synchronized SecretKey getOrCreateKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android Keystore must be loaded with a null parameter before its entries can be
        // read.
        keyStore.load(null);
        Key key = keyStore.getKey("tomato_vpn_billing_entitlement_aes_gcm_v1", null);
        // A missing alias returns null, which fails this check and leads to key generation.
        if (key instanceof SecretKey) {
            return (SecretKey) key;
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // The key is limited to GCM without padding.
        keyGenerator.init(new KeyGenParameterSpec.Builder("tomato_vpn_billing_entitlement_aes_gcm_v1", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes("GCM").setEncryptionPaddings("NoPadding").setRandomizedEncryptionRequired(true).build());
        // The generated key is stored in the Keystore under the alias, so later calls find it at
        // the check above.
        return keyGenerator.generateKey();
    }
}
