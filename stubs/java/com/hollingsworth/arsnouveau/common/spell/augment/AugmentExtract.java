// Ars Nouveau stand-in.
package com.hollingsworth.arsnouveau.common.spell.augment;

public final class AugmentExtract {
    public static final AugmentExtract INSTANCE = new AugmentExtract();

    private AugmentExtract() {
    }
}
