package com.gism.sdk;

import com.gism.sdk.event.IGismEvent;

/** Stand-in for UC Gism's GismEventBuilder: builders for the register, pay, role and upgrade events. */
public class GismEventBuilder {

    public static RegisterBuilder onRegisterEvent() {
        return new RegisterBuilder();
    }

    public static PayBuilder onPayEvent() {
        return new PayBuilder();
    }

    public static RoleBuilder onRoleEVent() {
        return new RoleBuilder();
    }

    public static UpgradeBuilder onUpgradeEvent() {
        return new UpgradeBuilder();
    }

    private static IGismEvent event(final String text) {
        return new IGismEvent() {
            @Override
            public String toString() {
                return text;
            }
        };
    }

    public static class RegisterBuilder {
        private boolean success;
        private String type;

        public RegisterBuilder isRegisterSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public RegisterBuilder registerType(String type) {
            this.type = type;
            return this;
        }

        public IGismEvent build() {
            return event("register " + type + " " + success);
        }
    }

    public static class PayBuilder {
        private boolean success;
        private float amount;

        public PayBuilder isPaySuccess(boolean success) {
            this.success = success;
            return this;
        }

        public PayBuilder payAmount(float amount) {
            this.amount = amount;
            return this;
        }

        public IGismEvent build() {
            return event("pay " + amount + " " + success);
        }
    }

    public static class RoleBuilder {
        public IGismEvent build() {
            return event("role");
        }
    }

    public static class UpgradeBuilder {
        private int level;

        public UpgradeBuilder level(int level) {
            this.level = level;
            return this;
        }

        public IGismEvent build() {
            return event("upgrade " + level);
        }
    }
}
