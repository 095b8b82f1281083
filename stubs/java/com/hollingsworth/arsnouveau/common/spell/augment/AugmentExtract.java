// Stand-in for Ars Nouveau 5.x (1.21.1): the Extract augment (Silk Touch for Break).
package com.hollingsworth.arsnouveau.common.spell.augment;

public final class AugmentExtract {
    public static final AugmentExtract INSTANCE = new AugmentExtract();

    private AugmentExtract() {
    }
}
