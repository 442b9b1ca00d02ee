/*
 * Holds one custom permission name as a string constant for code use.
 */
package com.pritatec.girls.simulator;

public final class Manifest {
    public static final class permission {
        public static final String TT_PANGOLIN = "com.pritatec.jymnq.mi.openadsdk.permission.TT_PANGOLIN";
    }
}
