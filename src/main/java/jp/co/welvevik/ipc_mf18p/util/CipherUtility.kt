/*
 * Encrypts and decrypts strings with an AES key that shared preferences hold only in wrapped form,
 * wrapped by an RSA key pair kept in the Android keystore. Both public methods first run
 * generateMasterKeyIfNeeded and then getMasterKey, which unwraps the AES key with the private key.
 * Ciphertext is Base64 of a JSON object whose iv and value fields are each Base64 too. Both
 * directions return an empty input unchanged. Every call shares the keystore instance loaded once
 * when the object is created.
 */
package jp.co.welvevik.ipc_mf18p.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties.DIGEST_SHA256
import android.security.keystore.KeyProperties.DIGEST_SHA512
import android.security.keystore.KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1
import android.security.keystore.KeyProperties.PURPOSE_DECRYPT
import android.util.Base64
import androidx.annotation.RequiresApi
import org.json.JSONObject
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 暗号化ユーティリティ
 */
object CipherUtility {

    /**
     * Loaded once with null parameters, which the Android keystore needs before aliases can be
     * queried or keys read.
     */
    private val keyStore = KeyStore.getInstance("AndroidKeyStore")
        .apply { load(null) }

    private const val ALGORITHM = "AES"

    /**
     * Name of the shared-preferences file that holds the wrapped AES key.
     */
    private const val MASTER_KEY_ALIAS = "system"
    /**
     * Preference key for the wrapped AES key. It equals DATA_VALUE, but one is a preference key
     * and the other a JSON field, so they never meet.
     */
    private const val MASTER_KEY = "value"
    private const val MASTER_KEY_SIZE = 256

    /**
     * Keystore alias of the RSA key pair that wraps and unwraps the AES key.
     */
    private const val CIPHER_KEY_ALIAS = "cipher_key_alias"


    /**
     * CBC needs an IV. encrypt lets the cipher create one and stores it beside the ciphertext so
     * decrypt can rebuild it.
     */
    private const val TRANSFORMATION = "$ALGORITHM/CBC/PKCS7Padding"
    private const val DATA_IV = "iv"
    private const val DATA_VALUE = "value"
    private const val KEY_ALGORITHM = "RSA"
    private const val KEY_TRANSFORMATION = "RSA/ECB/PKCS1Padding"
    private const val ANDROID_KEY_STORE = "AndroidKeyStore"


    /**
     * Only decryption is declared as a purpose, because wrapping uses the certificate's public
     * key. The PKCS1 padding here must match KEY_TRANSFORMATION.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun createKeyPairGeneratorSpec(
        context: Context,
        alias: String
    ): AlgorithmParameterSpec {
        return KeyGenParameterSpec.Builder(alias, PURPOSE_DECRYPT)
            .setDigests(DIGEST_SHA256, DIGEST_SHA512)
            .setEncryptionPaddings(ENCRYPTION_PADDING_RSA_PKCS1)
            .build()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @Throws(
        NoSuchProviderException::class,
        NoSuchAlgorithmException::class,
        InvalidAlgorithmParameterException::class
    )
    /**
     * Generating under the Android keystore provider stores the pair under alias, so later
     * containsAlias checks find it and it is not regenerated while it exists.
     */
    private fun generateKeyPairIfNeeded(context: Context, alias: String) {

        if (!keyStore.containsAlias(alias)) {
            val generator = KeyPairGenerator
                .getInstance(KEY_ALGORITHM, ANDROID_KEY_STORE)
            val spec = createKeyPairGeneratorSpec(context, alias)
            generator.initialize(spec)
            generator.generateKeyPair()
        }
    }

    /**
     * 与えられたCONTEXTにMASTER_KEYが存在しなければ、新しく作ってセットする
     * すでに暗号化に使ったことがある場合は何もしない
     * @param context COTEXT
     */
    @SuppressLint("NewApi")
    @Throws(
        NoSuchAlgorithmException::class, NoSuchPaddingException::class,
        InvalidKeyException::class, IllegalBlockSizeException::class, BadPaddingException::class
    )
    /**
     * Returns early when the preference holds MASTER_KEY and the key pair still exists, so a usable
     * wrapped key is never replaced. A new one is created on first use or when the key pair is gone.
     */
    private fun generateMasterKeyIfNeeded(context: Context) {
        // マスターキーが存在し、暗号化したことがあるかチェック
        val sharedPreferences = context.getSharedPreferences(MASTER_KEY_ALIAS, 0)
        if (sharedPreferences != null) {
            // Both the stored value and the key pair are needed. If the pair is gone, a fresh AES
            // key replaces the stored one, and text encrypted under the old key can no longer be
            // decrypted.
            if (sharedPreferences.contains(MASTER_KEY) && keyStore.containsAlias(CIPHER_KEY_ALIAS)) {
                // すでに存在するので何もせず終了
                return
            }
        }

        generateKeyPairIfNeeded(context, CIPHER_KEY_ALIAS)

        // その鍵が存在するか、もしくは新しく作成に成功した
        val publicKey =
           (keyStore.getCertificate(CIPHER_KEY_ALIAS))?.publicKey

        // マスターキーを生成
        val generator = KeyGenerator.getInstance(ALGORITHM)
        // A 256-bit key is 32 bytes, wrapped below in a single RSA operation.
        generator.init(MASTER_KEY_SIZE)
        val masterKey = generator!!.generateKey()
        val masterKeyToEncrypt = masterKey!!.encoded

        // マスターキーを暗号化
        val cipher = Cipher.getInstance(KEY_TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        val encryptedMasterKeyValue = cipher.doFinal(masterKeyToEncrypt)
        // 暗号化したマスターキーを保存
        val value =
            Base64.encodeToString(encryptedMasterKeyValue, Base64.NO_WRAP)
        // apply writes to disk later, but the in-memory preferences show the new value at once, so
        // the getMasterKey call that follows reads it.
        var pe = sharedPreferences?.edit()

        pe?.putString(MASTER_KEY, value)
        pe?.apply()
    }

    /**
     * マスターキーがあるか(もしくは無ければ新規作成する)、
     * 復号化して取り出す。
     * @param context CONTEXT
     * @return 復号されたマスターキー
     */
    @SuppressLint("NewApi")
    @Throws(
        NoSuchAlgorithmException::class, NoSuchPaddingException::class, InvalidKeyException::class,
        IllegalBlockSizeException::class, BadPaddingException::class
    )
    /**
     * Relies on generateMasterKeyIfNeeded having stored the wrapped key first; otherwise only the
     * empty fallback at the decode is there to unwrap. Nothing is cached, so the key is unwrapped
     * again on every call.
     */
    private fun getMasterKey(context: Context): SecretKeySpec {

        // キーペアがなければ新しく作る
        generateKeyPairIfNeeded(context, CIPHER_KEY_ALIAS)

        // その鍵が存在するか、もしくは新しく作成に成功した
        val privateKey = keyStore.getKey(CIPHER_KEY_ALIAS,null)

        // マスターキーを取り出す
        val sharedPreferences = context.getSharedPreferences(MASTER_KEY_ALIAS, 0)
        val value =
            Base64.decode(sharedPreferences?.getString(MASTER_KEY, "") ?: "", Base64.NO_WRAP)
        // 暗号キーを復号化
        val cipher = Cipher.getInstance(KEY_TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, privateKey)
        val decrypted = cipher.doFinal(value)
        return SecretKeySpec(decrypted, "AES")
    }

    /**
     * 暗号化された文字列を復号する
     * @param context
     * @param value Base64+JSONで暗号化された文字列
     * @return 復号後の文字列 or 空文字列
     */
    @SuppressLint("NewApi")
    fun decrypt(context: Context, value: String): String {
        // Empty input returns before any key work, matching encrypt's handling of an empty string.
        if (value == "")
            return value
        generateMasterKeyIfNeeded(context)
        val masterKey = getMasterKey(context)

        // Undoes encrypt's outer Base64 layer. Nothing here catches errors, so malformed input
        // surfaces as an exception from Base64 or JSONObject.
        val inputJson = String(Base64.decode(value, Base64.NO_WRAP))
        val json = JSONObject(inputJson)

        val iv = Base64.decode(json.getString(DATA_IV), Base64.NO_WRAP)
        val v = Base64.decode(json.getString(DATA_VALUE), Base64.NO_WRAP)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        val params = IvParameterSpec(iv)

        // Unlike in encrypt, security exceptions are not wrapped here and reach the caller as
        // thrown.
        cipher.init(Cipher.DECRYPT_MODE, masterKey, params)
        return String(cipher.doFinal(v))
    }

    /**
     * 文字列を暗号化する
     * @param context
     * @param value 暗号化する文字列
     * @return 暗号化後の文字列
     */
    @SuppressLint("NewApi")
    fun encrypt(context: Context, value: String): String {
        try {
            if( value == "" )
                return value

            generateMasterKeyIfNeeded(context)
            val masterKey = getMasterKey(context)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            // No IV is passed, so the cipher makes a random one, read back from cipher.iv below.
            // The same text therefore gives different output on each call.
            cipher.init(Cipher.ENCRYPT_MODE, masterKey)
            // Kotlin's toByteArray and decrypt's String constructor both default to UTF-8, so text
            // round-trips.
            val variable = value.toByteArray()
            val secret = cipher.doFinal(variable)
            val json = JSONObject().apply {
                put(DATA_IV, Base64.encodeToString(cipher.iv, Base64.NO_WRAP))
                put(DATA_VALUE, Base64.encodeToString(secret, Base64.NO_WRAP))
            }
            val result = json.toString().toByteArray()
            return Base64.encodeToString(result, Base64.NO_WRAP)
        } catch (throwables: GeneralSecurityException) {
            // Security failures leave as an unchecked RuntimeException with the original as its
            // cause.
            throw RuntimeException(throwables)
        }
    }
}
