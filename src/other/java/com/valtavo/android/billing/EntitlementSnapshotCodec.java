package com.valtavo.android.billing;

import android.security.keystore.KeyGenParameterSpec;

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
import java.util.List;
import java.util.Set;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import kotlin.Result$Failure;
import kotlin.collections.CollectionsKt___CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.text.StringsKt___StringsJvmKt;

/**
 * Turns entitlement snapshots into JSON and encrypts or decrypts strings with an AES-GCM key held
 * in the Android Keystore.
 */
public final class EntitlementSnapshotCodec {
    public static final EntitlementSnapshotCodec INSTANCE = new EntitlementSnapshotCodec();

    /**
     * Writes schema_version 2. Ids and tokens are sorted, so equal snapshots give identical JSON
     * whatever their set order.
     */
    public static String encode(EntitlementSnapshot snapshot) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("schema_version", Integer.valueOf(2));
        jsonObject.addProperty("has_entitlement", Boolean.valueOf(snapshot.hasEntitlement));
        jsonObject.addProperty("has_pending_purchase", Boolean.valueOf(snapshot.hasPendingPurchase));
        JsonArray productIdArray = new JsonArray();
        for (String productId : (List<String>) CollectionsKt___CollectionsKt.sorted(snapshot.productIds)) {
            productIdArray.add(productId);
        }
        jsonObject.add("product_ids", productIdArray);
        JsonArray tokenArray = new JsonArray();
        for (String token : (List<String>) CollectionsKt___CollectionsKt.sorted(snapshot.pendingAcknowledgementTokens)) {
            tokenArray.add(token);
        }
        jsonObject.add("pending_ack_tokens", tokenArray);
        return jsonObject.toString();
    }

    /**
     * Never throws. A missing key, a JSON null or any read error yields false.
     */
    public static boolean safeBoolean(JsonObject jsonObject, String str) {
        Object objLet;
        try {
            JsonElement jsonElement = jsonObject.get(str);
            if (jsonElement != null && jsonElement.isJsonNull()) {
                jsonElement = null;
            }
            objLet = Boolean.valueOf(jsonElement != null ? jsonElement.getAsBoolean() : false);
        } catch (Throwable th) {
            objLet = new Result$Failure(th);
        }
        if (objLet instanceof Result$Failure) {
            return false;
        }
        return ((Boolean) objLet).booleanValue();
    }

    /**
     * Never throws. A missing or non-array value gives an empty set. Non-string, null and blank
     * elements are dropped, and duplicates collapse, so ["a", 1, " ", "a"] gives {"a"}.
     */
    public static Set safeStringSet(JsonObject jsonObject, String str) {
        Object emptySet = EmptySet.INSTANCE;
        Object objLet;
        try {
            JsonElement jsonElement = jsonObject.get(str);
            if (jsonElement == null || jsonElement.isJsonNull() || !jsonElement.isJsonArray()) {
                objLet = emptySet;
            } else {
                ArrayList arrayList2 = new ArrayList();
                for (JsonElement element : jsonElement.getAsJsonArray()) {
                    Object objLet2;
                    try {
                        JsonElement stringElement = element;
                        if (!stringElement.isJsonPrimitive() || !stringElement.getAsJsonPrimitive().isString()) {
                            stringElement = null;
                        }
                        objLet2 = stringElement != null ? stringElement.getAsString() : null;
                    } catch (Throwable th2) {
                        objLet2 = new Result$Failure(th2);
                    }
                    if (!(objLet2 instanceof Result$Failure) && objLet2 != null) {
                        arrayList2.add(objLet2);
                    }
                }
                ArrayList arrayList3 = new ArrayList();
                for (Object next : arrayList2) {
                    if (!StringsKt___StringsJvmKt.isBlank((String) next)) {
                        arrayList3.add(next);
                    }
                }
                objLet = CollectionsKt___CollectionsKt.toSet(arrayList3);
            }
        } catch (Throwable th) {
            objLet = new Result$Failure(th);
        }
        return (Set) (!(objLet instanceof Result$Failure) ? objLet : emptySet);
    }

    /**
     * Expects the layout written by encrypt. Malformed Base64, bad framing or a failed tag check
     * become BillingPayloadCorruptionException, while key store errors propagate as they are.
     */
    public String decrypt(String encoded) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, NoSuchPaddingException {
        byte[] iv;
        byte[] cipherText;
        try {
            // Invalid Base64 throws IllegalArgumentException, which is wrapped below.
            ByteBuffer byteBufferWrap = ByteBuffer.wrap(Base64.getDecoder().decode(encoded));
            // At least 3 bytes are needed: the version, the IV length, and one more byte. Only
            // version 1 is accepted.
            if (byteBufferWrap.remaining() < 3 || byteBufferWrap.get() != 1) {
                throw new IllegalArgumentException("Invalid encrypted billing payload");
            }
            // Masked with 0xff so the length byte reads as unsigned.
            int ivLength = byteBufferWrap.get() & 0xff;
            // The IV must be 12 to 32 bytes long, and at least one ciphertext byte must follow it.
            if (12 > ivLength || ivLength >= 33 || byteBufferWrap.remaining() <= ivLength) {
                throw new IllegalArgumentException("Invalid encrypted billing payload");
            }
            iv = new byte[ivLength];
            byteBufferWrap.get(iv);
            cipherText = new byte[byteBufferWrap.remaining()];
            byteBufferWrap.get(cipherText);
        } catch (IllegalArgumentException e) {
            throw new BillingPayloadCorruptionException("Invalid encrypted billing payload", e);
        } catch (BufferUnderflowException e2) {
            throw new BillingPayloadCorruptionException("Invalid encrypted billing payload", e2);
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        try {
            // Mode 2 is Cipher.DECRYPT_MODE. The 128-bit tag length must match the one used when
            // encrypting.
            cipher.init(2, getOrCreateKey(), new GCMParameterSpec(128, iv));
            byte[] plainBytes = cipher.doFinal(cipherText);
            return new String(plainBytes, StandardCharsets.UTF_8);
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
     * Mode 1 is Cipher.ENCRYPT_MODE. No IV is passed because the key requires randomized
     * encryption, so a fresh IV is generated for each call and read back after doFinal. Example
     * with a 12-byte IV, 10 bytes of text and a 16-byte tag: 2 + 12 + 26 = 40 bytes, which is 56
     * Base64 characters.
     */
    public String encrypt(String plainText) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(1, getOrCreateKey());
        byte[] bytes = plainText.getBytes(StandardCharsets.UTF_8);
        byte[] bArrDoFinal = cipher.doFinal(bytes);
        byte[] iv = cipher.getIV();
        // Layout: version byte, IV length, IV, ciphertext
        byte[] bArrArray = ByteBuffer.allocate(iv.length + 2 + bArrDoFinal.length).put((byte) 1).put((byte) iv.length).put(iv).put(bArrDoFinal).array();
        Base64.Encoder encoder = Base64.getEncoder();
        return encoder.encodeToString(bArrArray);
    }

    /**
     * Synchronized so that concurrent callers cannot each generate a key under the same alias. A
     * newly generated key makes payloads encrypted under an earlier key fail authentication in
     * decrypt.
     */
    public synchronized SecretKey getOrCreateKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        SecretKey secretKey;
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore must be loaded before lookup, and takes no load parameter.
        keyStore.load(null);
        Key key = keyStore.getKey("tomato_vpn_billing_entitlement_aes_gcm_v1", null);
        if (key instanceof SecretKey) {
            secretKey = (SecretKey) key;
        } else {
            secretKey = null;
        }
        if (secretKey != null) {
            return secretKey;
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // Purpose 3 is encrypt and decrypt combined. The key is limited to GCM without padding.
        keyGenerator.init(new KeyGenParameterSpec.Builder("tomato_vpn_billing_entitlement_aes_gcm_v1", 3).setBlockModes("GCM").setEncryptionPaddings("NoPadding").setRandomizedEncryptionRequired(true).build());
        return keyGenerator.generateKey();
    }
}
