package unnamed;

import com.blankj.utilcode.util.EncryptUtils;

/**
 * RSA with the key given as its encoded bytes.
 */
public class CryptoUtil {

    /**
     * Decrypts data with the private key (PKCS#8 bytes) of keySize bits, by transformation such as
     * "RSA/ECB/PKCS1Padding"; null when it cannot.
     */
    public static byte[] rsaDecrypt(byte[] data, byte[] privateKey, int keySize, String transformation) {
        return EncryptUtils.decryptRSA(data, privateKey, keySize, transformation);
    }
}
