/*
 * Holds the ECR id and service identification of an admin request in an immutable object that only
 * the nested Builder can create. The setters store values, and build() runs validateParameters()
 * before the private constructor copies each field. Later setter calls on the same builder
 * therefore leave an object already built unchanged.
 */
package com.solralio.vim.api.parameters;

import com.solralio.vim.api.common.ServiceIdentificationType;

/**
 * Parameters of an admin request.
 */
public final class AdminParameters {

    private final String ecrId;
    private final ServiceIdentificationType serviceIdentification;

    public String getEcrId() {
        return ecrId;
    }

    public ServiceIdentificationType getServiceIdentification() {
        return serviceIdentification;
    }

    @Override
    public String toString() {
        return "AdminParameters{" +
                "ecrId='" + ecrId + '\'' +
                ", serviceIdentification=" + serviceIdentification +
                '}';
    }

    /**
     * Only Builder.build() calls this, and only after validation, so both fields are non-null
     * here.
     */
    private AdminParameters(Builder builder) {
        this.ecrId = builder.ecrId;
        this.serviceIdentification = builder.serviceIdentification;
    }

    /**
     * ecrId and serviceIdentification are required; build() throws IllegalArgumentException at the
     * first one missing.
     */
    public static final class Builder {

        private String ecrId;
        private ServiceIdentificationType serviceIdentification;

        public Builder() {
        }

        public final Builder ecrId(String ecrId) {
            this.ecrId = ecrId;
            return this;
        }

        public final Builder serviceIdentification(ServiceIdentificationType serviceIdentification) {
            this.serviceIdentification = serviceIdentification;
            return this;
        }

        public final AdminParameters build() {
            validateParameters();
            return new AdminParameters(this);
        }

        /**
         * The checks run in order, so a builder with neither value set fails with the ecrId
         * message. Only null is rejected; any non-null string passes.
         */
        private void validateParameters() {
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
            if (this.serviceIdentification == null) {
                throw new IllegalArgumentException("Service identification is required.");
            }
        }
    }
}
