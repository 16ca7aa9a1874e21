package com.vivo.vipc;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int vipc_name = 2131755388;

        private string() {
        }
    }
}
