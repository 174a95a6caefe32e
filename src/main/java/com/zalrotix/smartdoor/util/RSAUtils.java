/*
 * Decrypts RSA ciphertext with a PKCS#8 private key supplied as a string that Base64Utils decodes.
 * The input is cut into fixed-size blocks, each block is decrypted on its own, and the plaintexts
 * are joined in order.
 */
package com.zalrotix.smartdoor.util;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 非对称加密算法RSA算法组件
 * 非对称算法一般是用来传送对称加密算法的密钥来使用的，相对于DH算法，RSA算法只需要一方构造密钥，不需要
 * 协商，这样会更加的简便,而且密钥双方根据此密钥可以完成加密和解密过程，因此称为非对称加密
 */
public class RSAUtils {

	/**
	 * 加密算法RSA
	 */
	public static final String KEY_ALGORITHM = "RSA";

    /**
     * RSA最大解密密文大小
     * 这个要解释一下：128字节指的是1024比特，而下面的方法128指的是明文128字节
     * 也就说以1024的密钥生成密文，密文为1024比特，也就是128字节，要解密就是128字节
     * 如果用2048，就是256,如果用512就是64字节
     */
    private static final int MAX_DECRYPT_BLOCK = 128; //用1024的密钥就应该把128改成128,用2048相应的改成256
    
    /**
     *
     *<p>Describe: Private key to decrypt</p>
     */
    public static byte[] decryptByPrivateKey(byte[] encryptedData, String privateKey)
            throws Exception {
        byte[] keyBytes = Base64Utils.decode(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        // With PKCS#1 padding, each doFinal call finishes one block and resets the cipher, so the
        // same instance can be used for every block in the loop.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateK);
        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            // Blocks are 128 bytes, which matches the ciphertext size of a 1024-bit key; a
            // 300-byte input is decrypted as 128, 128 and then 44 bytes.
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(encryptedData, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(encryptedData, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the block counter, so after the second block it is
            // 256.
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }
}
