/*
 * Immutable value that pairs a phone string with whether it is verified, plus static helpers that
 * tolerate null so callers can query a possibly missing number without checks.
 */
package com.beltanix.v2.checkout.express;

public final class PhoneNumber {
    
    /**
     * Marks the absence of a number: an empty, unverified phone, which isPhoneSet reports as not
     * set.
     */
    public static final PhoneNumber EMPTY = new PhoneNumber("", false);
    
    /**
     * The static helpers treat null as an unset, unverified, non-matching number whose phone is
     * "".
     */
    public static boolean isEqualTo(PhoneNumber number, String matchCandidate) {
        return number != null && number.isEqualTo(matchCandidate);
    }
    
    public static boolean isPhoneSet(PhoneNumber number) {
        return number != null && number.isPhoneSet();
    }
    
    public static boolean isVerified(PhoneNumber number) {
        return number != null && number.isVerified;
    }
    
    public static String phone(PhoneNumber number) {
        return number == null ? "" : number.phone;
    }
    
    public final String phone;
    public final boolean isVerified;
    
    public PhoneNumber(String phone, boolean isVerified) {
        // Normalizing null to "" keeps phone non-null, which isPhoneSet, isEqualTo, equals and
        // hashCode rely on.
        this.phone = phone == null ? "" : phone;
        this.isVerified = isVerified;
    }
    
    private boolean isPhoneSet() {
        return !phone.isEmpty();
    }
    
    public boolean isEqualTo(String otherPhone) {
        // Exact string comparison: a null candidate gives false, and formatting differences such
        // as spaces count as different numbers.
        return phone.equals(otherPhone);
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        
        PhoneNumber that = (PhoneNumber) o;
        
        return isVerified == that.isVerified && phone.equals(that.phone);
    }
    
    @Override
    public int hashCode() {
        int result = phone.hashCode();
        result = 31 * result + (isVerified ? 1 : 0);
        return result;
    }
    
    @Override
    public String toString() {
        return "PhoneNumber{" +
                "phone='" + phone + '\'' +
                ", isVerified=" + isVerified +
                '}';
    }
}
