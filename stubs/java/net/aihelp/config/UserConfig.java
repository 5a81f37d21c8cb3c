/*
 * Stand-in for the AIHelp customer service SDK (net.aihelp), which is not served by the package
 * registry; it has only the members this project calls. The customer service is not reachable.
 */
package net.aihelp.config;

/** The signed-in user's details, as given to the Builder. */
public final class UserConfig {

    private final String userId;
    private final String userName;
    private final String customData;
    private final String userTags;

    private UserConfig(Builder builder) {
        this.userId = builder.userId;
        this.userName = builder.userName;
        this.customData = builder.customData;
        this.userTags = builder.userTags;
    }

    @Override
    public String toString() {
        return "UserConfig{userId=" + userId + ", userName=" + userName + ", customData=" + customData
                + ", userTags=" + userTags + "}";
    }

    public static final class Builder {
        private String userId;
        private String userName;
        private String customData;
        private String userTags;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public Builder setUserTags(String userTags) {
            this.userTags = userTags;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
