/*
 * Holds the name and version of the proxy software. Both values are set through the Builder,
 * checked only in build(), and then fixed in final fields, so a built instance never carries a
 * null name or version.
 */
package com.solralio.vim.api.common;

/**
 * Names the proxy software that sits between the ECR and the VIM, sent to the terminal at login.
 */
public class ProxySoftwareInformation {

    private final String applicationName;
    private final String softwareVersion;

    public String getApplicationName() {
        return applicationName;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    @Override
    public String toString() {
        return "ProxySoftwareInformation{" +
                "applicationName='" + applicationName + '\'' +
                ", softwareVersion='" + softwareVersion + '\'' +
                '}';
    }

    /**
     * Private, so build() is the only way to create an instance and its null checks always apply.
     */
    private ProxySoftwareInformation(Builder builder) {
        this.applicationName = builder.applicationName;
        this.softwareVersion = builder.softwareVersion;
    }

    /**
     * Both the application name and the software version are required.
     */
    public static final class Builder {

        private String applicationName;
        private String softwareVersion;

        public Builder() {
        }

        /**
         * Setters only record the value; a null passed here is not rejected until build().
         */
        public final Builder applicationName(String applicationName) {
            this.applicationName = applicationName;
            return this;
        }

        public final Builder softwareVersion(String softwareVersion) {
            this.softwareVersion = softwareVersion;
            return this;
        }

        public final ProxySoftwareInformation build() {
            // The checks run in this order, so when both values are missing the exception names
            // the application name. Empty strings pass both checks.
            if (applicationName == null) {
                throw new IllegalArgumentException("Application name is required.");
            }
            if (softwareVersion == null) {
                throw new IllegalArgumentException("Software version is required.");
            }
            return new ProxySoftwareInformation(this);
        }
    }
}
