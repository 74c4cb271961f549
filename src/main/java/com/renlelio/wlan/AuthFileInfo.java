/*
 * Mutable holder for a file authentication reply: the original text, its digest value, the name of
 * the digest algorithm, a timestamp and a signature value. Each is a String with a plain getter
 * and setter.
 */
package com.renlelio.wlan;

/**
 * 文件认证返回消息体
 */
public class AuthFileInfo
{

    private String strPlaintText; // 文件原文
    /**
     * Nothing here computes this digest or checks it against the plain text or the algorithm
     * below; it holds whatever string is set.
     */
    private String strPlaintTextDigestValue; // 文件摘要信息值
    private String strDigestAlg; // 摘要运算方法
    private String strTimeStamp; // 时间戳
    /**
     * Null until set, like every field; setters accept null and empty values unchanged.
     */
    private String strSignatureValue; // 签名值

    public String getStrPlaintText()
    {
        return strPlaintText;
    }

    public void setStrPlaintText(String strPlaintText)
    {
        this.strPlaintText = strPlaintText;
    }

    public String getStrPlaintTextDigestValue()
    {
        return strPlaintTextDigestValue;
    }

    public void setStrPlaintTextDigestValue(String strPlaintTextDigestValue)
    {
        this.strPlaintTextDigestValue = strPlaintTextDigestValue;
    }

    public String getStrDigestAlg()
    {
        return strDigestAlg;
    }

    public void setStrDigestAlg(String strDigestAlg)
    {
        this.strDigestAlg = strDigestAlg;
    }

    public String getStrTimeStamp()
    {
        return strTimeStamp;
    }

    public void setStrTimeStamp(String strTimeStamp)
    {
        this.strTimeStamp = strTimeStamp;
    }

    public String getStrSignatureValue()
    {
        return strSignatureValue;
    }

    public void setStrSignatureValue(String strSignatureValue)
    {
        this.strSignatureValue = strSignatureValue;
    }

}
