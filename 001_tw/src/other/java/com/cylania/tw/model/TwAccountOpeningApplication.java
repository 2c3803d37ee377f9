/*
 * Mutable account-opening application holding an id, a status, an account type name and a list of
 * applicants. Whether the account is joint is derived by matching the type name against a fixed
 * list.
 */
package com.cylania.tw.model;

import com.cylania.util.ImmutableList;

import java.util.List;

public class TwAccountOpeningApplication {

    /**
     * Both names are stored lowercased so the match in isJointAccountType ignores case.
     */
    private static final List<String> JOINT_ACCOUNT_TYPES = ImmutableList.of(
            "Joint Tenants with Rights of Survivorship".toLowerCase(),
            "Joint Tenants in Common".toLowerCase());
    private String id;
    private TwAccountOpeningApplicationStatus status;
    private String accountTypeName;
    private List<Applicant> applicants;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TwAccountOpeningApplicationStatus getStatus() {
        return status;
    }

    public void setStatus(TwAccountOpeningApplicationStatus status) {
        this.status = status;
    }

    public void setAccountTypeName(String name) {
        this.accountTypeName = name;
    }

    public Boolean isJointAccountType() {
        if (accountTypeName == null) { return false; }
        // Example: "joint tenants in common" matches, while "Individual" or a null name gives
        // false. The Boolean returned here is never null.
        return JOINT_ACCOUNT_TYPES.contains(accountTypeName.toLowerCase());
    }

    public List<Applicant> getApplicants() {
        return applicants;
    }

    public void setApplicants(List<Applicant> applicants) {
        this.applicants = applicants;
    }

    /**
     * Immutable per-applicant record of name, email and whether that applicant's part is complete.
     */
    public static class Applicant {
        private final boolean isComplete;
        private final String fullName;
        private final String email;

        public Applicant(boolean isComplete, String fullName, String email) {
            this.isComplete = isComplete;
            this.fullName = fullName;
            this.email = email;
        }

        public boolean isComplete() {
            return isComplete;
        }

        public String getFullName() {
            return fullName;
        }

        public String getEmail() {
            return email;
        }
    }
}
