// Stand-in for Fragmentation (me.yokeyword:fragmentation): the type of fragments the
// SupportActivity/SupportFragment transactions work with.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    /** Back press sent to the top visible fragment first; true consumes it. */
    boolean onBackPressedSupport();
}
