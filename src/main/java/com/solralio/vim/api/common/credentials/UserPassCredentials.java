package com.solralio.vim.api.common.credentials;

/**
 * Gateway credentials made of a user id and a plain text password.
 */
public class UserPassCredentials implements Credentials {

    private final String userId;
    private final String password;

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The password is left out, so logging the credentials does not reveal it.
     */
    @Override
    public String toString() {
        return "UserPassCredentials{" +
                "userId='" + userId + '\'' +
                '}';
    }

    private UserPassCredentials(Builder builder) {
        this.userId = builder.userId;
        this.password = builder.password;
    }

    /**
     * Both the user id and the password are required.
     */
    public static final class Builder {

        private String userId;
        private String password;

        public Builder() {
        }

        public final Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public final Builder password(String password) {
            this.password = password;
            return this;
        }

        public final UserPassCredentials build() {
            if (userId == null) {
                throw new IllegalArgumentException("User id is required.");
            }
            if (password == null) {
                throw new IllegalArgumentException("Password is required.");
            }
            return new UserPassCredentials(this);
        }
    }
}
