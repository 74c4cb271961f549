package com.zentezo.vending.auth2;

/**
 * Used to validate phoneNumber.
 */
public class PhoneValidator
{

    /**
     * Accepts every string, so validatePhone rejects only blank input.
     */
    public static boolean isValidPhoneNumber(String phoneNumber)
    {
        // all phone numbers are treated as valid
        return true;
    }
}
