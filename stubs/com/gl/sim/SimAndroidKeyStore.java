/*
 * Stand-in for a part of the phone (a device, not rebuilt): the Android key store, the security provider
 * "AndroidKeyStore" that keeps an app's keys in the phone. Robolectric has none. This one offers what the
 * fingerprint lock (app.fetch.FingerprintHelper) asks of it: the KeyStore "AndroidKeyStore", an AES KeyGenerator
 * initialised with a KeyGenParameterSpec that keeps each key in memory under the spec's alias, and the cipher
 * "AES/CBC/PKCS7Padding" (the JDK's AES/CBC/PKCS5Padding, the same padding for AES). The keys are plain JDK AES keys;
 * the phone's tie of a key to a fingerprint is not rebuilt. SimApi installs it when the app creates the SDK.
 */
package com.gl.sim;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Android's store keeps its keys in the system keystore, often backed by secure hardware. Every
 * key here is an ordinary JDK AES key held in this JVM. Only an AES generator and one AES/CBC
 * cipher are offered, where Android also offers HMAC generators, other cipher modes and key-pair
 * generators.
 */
public final class SimAndroidKeyStore extends Provider {
    private static final String NAME = "AndroidKeyStore";
    /** The phone's keys: alias to key. */
    private static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    /** Puts the key store among the JVM's providers (again when another class loader put an older copy there). */
    public static void install() {
        Provider present = Security.getProvider(NAME);
        if (present == null || present.getClass() != SimAndroidKeyStore.class) {
            Security.removeProvider(NAME);
            Security.addProvider(new SimAndroidKeyStore());
        }
    }

    private SimAndroidKeyStore() {
        super(NAME, "1.0", "Android key store stand-in");
        putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object param) {
                return new Store();
            }
        });
        putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object param) {
                return new Generator();
            }
        });
        putService(new Service(this, "Cipher", "AES/CBC/PKCS7Padding", AesCbc.class.getName(), null, null) {
            @Override
            public Object newInstance(Object param) throws java.security.NoSuchAlgorithmException {
                return new AesCbc();
            }
        });
    }

    /** Key store: reads the keys the generator made; load(null) opens it. */
    private static final class Store extends KeyStoreSpi {
        /**
         * Android returns a key whose getEncoded() gives null; this returns the JDK key itself,
         * bytes included.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        /**
         * This is always null here, where Android gives the date the entry was made.
         */
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    /** AES key generator: takes a KeyGenParameterSpec and keeps the key under its alias. */
    private static final class Generator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("needs a KeyGenParameterSpec");
        }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("needs a KeyGenParameterSpec");
            }
            spec = (KeyGenParameterSpec) params;
        }
        @Override protected void engineInit(int keysize, SecureRandom random) {
            throw new IllegalStateException("needs a KeyGenParameterSpec");
        }
        /**
         * The spec's purposes, block modes, paddings and user-authentication settings are ignored
         * here; Android enforces them whenever the key is used.
         */
        @Override protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator jdk = KeyGenerator.getInstance("AES", "SunJCE");
                jdk.init(spec.getKeySize() > 0 ? spec.getKeySize() : 128);
                SecretKey key = jdk.generateKey();
                // The static map outlives any one store but not the JVM. Unlike the phone's keys,
                // these vanish when the process ends and are shared by everything running in it.
                KEYS.put(spec.getKeystoreAlias(), key);
                return key;
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** AES/CBC/PKCS7Padding: the JDK's AES/CBC/PKCS5Padding. */
    private static final class AesCbc extends CipherSpi {
        private final Cipher jdk;

        AesCbc() throws java.security.NoSuchAlgorithmException {
            try {
                jdk = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
            } catch (GeneralSecurityException e) {
                throw new java.security.NoSuchAlgorithmException(e);
            }
        }

        @Override protected void engineSetMode(String mode) { }
        @Override protected void engineSetPadding(String padding) { }
        @Override protected int engineGetBlockSize() { return jdk.getBlockSize(); }
        @Override protected int engineGetOutputSize(int inputLen) { return jdk.getOutputSize(inputLen); }
        @Override protected byte[] engineGetIV() { return jdk.getIV(); }
        @Override protected AlgorithmParameters engineGetParameters() { return jdk.getParameters(); }
        /**
         * Nothing here checks for a recent fingerprint or a key invalidated by a new enrolment. So
         * init never throws UserNotAuthenticatedException or KeyPermanentlyInvalidatedException,
         * as Android's cipher can.
         */
        @Override protected void engineInit(int opmode, Key key, SecureRandom random)
                throws java.security.InvalidKeyException {
            jdk.init(opmode, key, random);
        }
        @Override protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws java.security.InvalidKeyException, InvalidAlgorithmParameterException {
            jdk.init(opmode, key, params, random);
        }
        @Override protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws java.security.InvalidKeyException, InvalidAlgorithmParameterException {
            jdk.init(opmode, key, params, random);
        }
        @Override protected byte[] engineUpdate(byte[] input, int offset, int len) {
            return jdk.update(input, offset, len);
        }
        @Override protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset)
                throws javax.crypto.ShortBufferException {
            return jdk.update(input, offset, len, output, outputOffset);
        }
        @Override protected byte[] engineDoFinal(byte[] input, int offset, int len)
                throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
            return jdk.doFinal(input, offset, len);
        }
        @Override protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset)
                throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException,
                javax.crypto.BadPaddingException {
            return jdk.doFinal(input, offset, len, output, outputOffset);
        }
    }
}
