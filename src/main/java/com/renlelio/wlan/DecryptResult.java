/*
 * Plain holder for a decryption reply: an int result code, which is zero until set, and the
 * decrypted string, which is null until set.
 */
package com.renlelio.wlan;

/**
 * 解密应答消息体
 */
public class DecryptResult
{
    private int result; // 结果
    private String strContent; // 解密后的字符串

    public int getResult()
    {
        return result;
    }

    public void setResult(int result)
    {
        this.result = result;
    }

    public String getStrContent()
    {
        return strContent;
    }

    public void setStrContent(String strContent)
    {
        this.strContent = strContent;
    }
}
