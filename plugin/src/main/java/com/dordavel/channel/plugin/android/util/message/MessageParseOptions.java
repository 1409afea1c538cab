/*
 * Immutable options for MessageParser. The builder is the only way to make one, and build copies
 * the flag as it is at that moment.
 */
package com.dordavel.channel.plugin.android.util.message;

/**
 * How MessageParser treats message text. With variables disabled a ${key|fallback} shows its fallback.
 */
public class MessageParseOptions {

    private final boolean enableVariable;

    private MessageParseOptions(boolean enableVariable) {
        this.enableVariable = enableVariable;
    }

    public boolean isEnableVariable() {
        return enableVariable;
    }

    public static class MessageParseOptionsBuilder {

        /**
         * Defaults to false, so a builder that never calls withEnableVariable gives options that
         * render fallbacks.
         */
        private boolean enableVariable;

        private MessageParseOptionsBuilder() {
        }

        public static MessageParseOptionsBuilder create() {
            return new MessageParseOptionsBuilder();
        }

        public MessageParseOptionsBuilder withEnableVariable(boolean enableVariable) {
            this.enableVariable = enableVariable;
            return this;
        }

        public MessageParseOptions build() {
            // Builder changes made after this call do not affect options already built.
            return new MessageParseOptions(enableVariable);
        }
    }
}
