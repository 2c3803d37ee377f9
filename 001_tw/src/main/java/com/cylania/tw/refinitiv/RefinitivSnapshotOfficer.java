/*
 * Describes one company officer in a snapshot report, with "--" standing in for any missing text
 * field. A numeric rank sets the natural ordering, so sorting a list of officers puts lower rank
 * values first.
 */
package com.cylania.tw.refinitiv;

import androidx.annotation.NonNull;

import tasty.common.util.NullSafeUtil;

public final class RefinitivSnapshotOfficer implements Comparable<RefinitivSnapshotOfficer> {
  private final String age;
  private final String firstName;
  private final String middleInitial;
  private final String lastName;
  private final String title;
  private final int rank;
  
  public RefinitivSnapshotOfficer(final String age, final String firstName, final String middleInitial, final String lastName, final int rank, final String title) {
    this.age = NullSafeUtil.orDefault(age, "--");
    this.firstName = NullSafeUtil.orDefault(firstName, "--");
    this.middleInitial = NullSafeUtil.orDefault(middleInitial, "--");
    this.lastName = NullSafeUtil.orDefault(lastName, "--");
    // Rank is an int and has no placeholder; it is stored exactly as passed.
    this.rank = rank;
    this.title = NullSafeUtil.orDefault(title, "--");
  }
  
  @NonNull
  public String getAge() {
    return age;
  }
  
  @NonNull
  public String getFirstName() {
    return firstName;
  }
  
  @NonNull
  public String getMiddleInitial() {
    return middleInitial;
  }
  
  @NonNull
  public String getLastName() {
    return lastName;
  }
  
  @NonNull
  public String getTitle() {
    return title;
  }
  
  
  /**
   * Joins first name, optional middle initial and last name with single spaces. For example,
   * "Ann", "--", "Lee" gives "Ann Lee", and a missing first name gives "-- Lee".
   */
  @NonNull
  public String getFullName() {
    // a missing middle initial has already been replaced by the "--" placeholder
    return firstName + " " + (null == middleInitial || "--".equals(middleInitial) ? "" : middleInitial + " ") + lastName;
  }
  
  
  int getRank() {
    return rank;
  }
  
  @Override
  public int compareTo(final RefinitivSnapshotOfficer o) {
    // Ascending by rank: ranks 3 and 1 compare positive, so rank 1 sorts first, and equal ranks
    // compare as 0.
    return Integer.compare(rank, o.rank);
  }
}
