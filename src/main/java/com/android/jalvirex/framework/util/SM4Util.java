/*
 * Runs an SM4 cipher in ECB mode with padding, using one shared instance whose key settings apply
 * to every caller. builder sets the key, resets the hex flag and IV, and returns that instance.
 * Each encrypt or decrypt call builds a fresh context, turns the key string into bytes and runs
 * cryptEcb. String variants turn the result bytes into text through a charset, and byte variants
 * return the raw bytes.
 */
package com.android.jalvirex.framework.util;

import android.text.TextUtils;

import sm4.SM4Context;
import sm4.SM4Cipher;

import codec.HexCodec;

/**
 * SM4加密解密工具类 
 */
public class SM4Util {

	public static class HOLDER{//使用静态内部类单例
		public static SM4Util INSTANCE = new SM4Util();
	} 

	public static SM4Util getInstance(){
		try {
			// The check only logs: the exception is caught below and the instance is returned
			// either way, so callers get no exception for a bad key.
			if(TextUtils.isEmpty(HOLDER.INSTANCE.getSecretKey())) {//判断是否设置初始化的密钥，若未进行构建则程序主动抛出异常给开发者
				throw  new IllegalArgumentException("SM4加密key不得为空！");
			} else if(HOLDER.INSTANCE.getSecretKey().length()!=16) {//判断密钥是否为16位，若不为16位程序主动抛出异常给开发者
				throw new IllegalArgumentException("SM4加密key长度必须是16！");
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return HOLDER.INSTANCE;
	}

	/**
	 * 第一步构建工具类获取实例同时需要参入加密的密钥（16位）
	 * */
	public static SM4Util builder(String secretKey){
		// Longer keys are cut to their first 16 characters, so 20 characters become 16. Shorter or
		// null keys pass through unchanged and only trip the logged check in getInstance.
		if(null != secretKey && secretKey.length() > 16){
			secretKey = secretKey.substring(0, 16);
		}
		HOLDER.INSTANCE.setSecretKey(secretKey);
		// Both are reset on every build, so setHexString or setIv must be called after builder,
		// not before.
		HOLDER.INSTANCE.setHexString(false);
		HOLDER.INSTANCE.setIv("");
		return getInstance();
	}

	private String mSecretKey = "";//加密密钥
	private String iv = "";//初始向量
	private boolean hexString = false;//密钥是否为16进制字符串
	public String getSecretKey() {
		return mSecretKey;
	}

	public SM4Util setSecretKey(String secretKey) {
		this.mSecretKey = secretKey;
		return this;
	}

	public String getIv() {
		return iv;
	}

	public SM4Util setIv(String iv) {
		this.iv = iv;
		return this;
	}

	public boolean isHexString() {
		return hexString;
	}

	public SM4Util setHexString(boolean hexString) {
		this.hexString = hexString;
		return this;
	}

	public String encryptData_ECB_Str(byte[] plainText,String charsetName){
		// The short overloads pass datatype 0 through to cryptEcb.
		return this.encryptData_ECB_Str(plainText, charsetName, 0);
	}
	public byte[] encryptData_ECB_Bytes(byte[] plainText)throws Exception{
		return this.encryptData_ECB_Bytes(plainText,0);
	}

	public byte[] decryptData_ECB_Bytes(byte[] encrypData){
		return this.decryptData_ECB_Bytes(encrypData,0);
	}
	public String decryptData_ECB_Str(byte[] encrypData,String charsetName){
		return this.decryptData_ECB_Str(encrypData,charsetName,0);
	}
	/**
	 * sm4加密
	 * @param plainText 数据
	 * @param charsetName 编码格式
	 * @param datatype 数据类型
	 */
	public String encryptData_ECB_Str(byte[] plainText,String charsetName,int datatype) {
		try{
			if(charsetName==null){
				// ISO-8859-1 maps each byte to one char, so the cipher bytes can be recovered with
				// getBytes in the same charset.
				charsetName="ISO-8859-1";
			}
			SM4Context ctx = new SM4Context();
			ctx.isPadding = true;
			// Mode 1 here and mode 0 in the decrypt methods pair with setKeyEncrypt and
			// setKeyDecrypt respectively.
			ctx.mode = 1;

			byte[] keyBytes;
			// In hex mode the key string is parsed as hex digits; otherwise its bytes in the
			// default charset are used.
			keyBytes = isHexString()?HexCodec.hexToBytes((getSecretKey()))
					:(getSecretKey()).getBytes();

			SM4Cipher sm4 = new SM4Cipher();
			sm4.setKeyEncrypt(ctx, keyBytes);
			byte[] encrypted = sm4.cryptEcb(ctx, plainText, datatype);
			String cipherText = new String(encrypted,charsetName);
			return cipherText;
		}catch(Exception e){
			e.printStackTrace();
		}
		// Reached only after an exception, so callers must handle null.
		return null;
	}

	/**
	 * sm4加密
	 * @param plainText 数据
	 * @param datatype 数据类型
	 */
	public byte[] encryptData_ECB_Bytes(byte[] plainText,int datatype)throws Exception{
		try{
			SM4Context ctx = new SM4Context();
			ctx.isPadding = true;
			ctx.mode = 1;

			byte[] keyBytes;
			keyBytes = isHexString()?HexCodec.hexToBytes(getSecretKey() )
					:(getSecretKey()).getBytes();
			SM4Cipher sm4 = new SM4Cipher();
			sm4.setKeyEncrypt(ctx, keyBytes);
			byte[] encrypted = sm4.cryptEcb(ctx, plainText,datatype);
			return encrypted;
		}catch(Exception e){
			e.printStackTrace();
			// Unlike the other three variants, this one rethrows, so callers see the failure.
			throw e;
		}
	}

	/**
	 * sm4解密
	 * @param encrypData
	 * @param datatype 数据类型
	 */
	public byte[] decryptData_ECB_Bytes(byte[] encrypData,int datatype){
		try{
			SM4Context ctx = new SM4Context();
			ctx.isPadding = true;
			ctx.mode = 0;

			byte[] keyBytes;
			keyBytes = isHexString()?HexCodec.hexToBytes(getSecretKey() )
					:(getSecretKey()).getBytes();
			SM4Cipher sm4 = new SM4Cipher();
			sm4.setKeyDecrypt(ctx, keyBytes);
			return sm4.cryptEcb(ctx, encrypData, datatype);

		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * sm4解密
	 * @param encrypData 数据
	 * @param charsetName 编码格式
	 * @param datatype 数据类型
	 */
	public String decryptData_ECB_Str(byte[] encrypData,String charsetName,int datatype){
		try{
			if(charsetName==null){
				charsetName="ISO-8859-1";
			}
			SM4Context ctx = new SM4Context();
			ctx.isPadding = true;
			ctx.mode = 0;
			byte[] keyBytes;
			keyBytes = isHexString()?HexCodec.hexToBytes(getSecretKey() )
					:(getSecretKey()).getBytes();
			SM4Cipher sm4 = new SM4Cipher();
			sm4.setKeyDecrypt(ctx, keyBytes);
			byte[] decrypted = sm4.cryptEcb(ctx, encrypData, datatype);
			String cipherText = new String(decrypted, charsetName);
			if (cipherText != null && cipherText.trim().length() > 0) {
				// NUL characters are stripped only when the text has some non-whitespace content.
				cipherText=cipherText.replaceAll("\0", "");
			}
			return cipherText;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
