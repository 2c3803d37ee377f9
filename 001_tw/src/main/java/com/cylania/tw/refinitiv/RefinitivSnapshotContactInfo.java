/*
 * Holds a company's contact details for a snapshot report, replacing each missing field with a
 * "--" placeholder. A one-line address and a formatted phone number are derived once, in the
 * constructor. All fields are final, so every getter returns the same placeholder-filled value for
 * the object's lifetime.
 */
package com.cylania.tw.refinitiv;

import androidx.annotation.NonNull;

import java.util.regex.Pattern;

import tasty.common.util.NullSafeUtil;

public final class RefinitivSnapshotContactInfo {
  /**
   * Captures one digit, two groups of three and the remaining digits, so at least eight
   * consecutive digits are needed. For example, 12345678901 becomes "1 (234) 567-8901", while text
   * without such a run, including "--", is left unchanged.
   */
  public static final Pattern FORMATTED_PHONE_NUMBER_REGEXP = Pattern.compile("(\\d)(\\d{3})(\\d{3})(\\d+)");
  
  private final String street;
  private final String city;
  private final String stateRegion;
  private final String postalCode;
  private final String countryCode;
  private final String country;
  private final String phoneNumber;
  private final String formattedPhoneNumber;
  private final String address;
  
  public RefinitivSnapshotContactInfo(
    final String street,
    final String city,
    final String stateRegion,
    final String postalCode,
    final String countryCode,
    final String country,
    final String phoneNumber) {
    this.street = NullSafeUtil.orDefault(street, "--");
    this.city = NullSafeUtil.orDefault(city, "--");
    this.stateRegion = NullSafeUtil.orDefault(stateRegion, "--");
    this.postalCode = NullSafeUtil.orDefault(postalCode, "--");
    this.countryCode = NullSafeUtil.orDefault(countryCode, "--");
    this.country = NullSafeUtil.orDefault(country, "--");
    this.phoneNumber = NullSafeUtil.orDefault(phoneNumber, "--");
    // Built from the fields already defaulted above, so a record with every part missing gives
    // "--, -- -- --, --".
    this.address = NullSafeUtil.orDefault(this.street + ", " + this.city + " " + this.stateRegion + " " + this.countryCode + ", " + this.postalCode, "--");
    // Formats from the argument, defaulted again. A missing phone number therefore stays "--",
    // because the placeholder has no digits to match.
    this.formattedPhoneNumber = FORMATTED_PHONE_NUMBER_REGEXP.matcher(NullSafeUtil.orDefault(phoneNumber, "--")).replaceAll("$1 ($2) $3-$4");
  }
  
  @NonNull
  public String getStreet() {
    return street;
  }
  
  @NonNull
  public String getCity() {
    return city;
  }
  
  @NonNull
  public String getStateRegion() {
    return stateRegion;
  }
  
  @NonNull
  public String getPostalCode() {
    return postalCode;
  }
  
  @NonNull
  public String getCountryCode() {
    return countryCode;
  }
  
  @NonNull
  public String getCountry() {
    return country;
  }
  
  @NonNull
  public String getPhoneNumber() {
    return phoneNumber;
  }
  
  @NonNull
  public String getFormattedPhoneNumber() {
    return formattedPhoneNumber;
  }
  
  @NonNull
  public String getAddress() {
    return address;
  }
}
