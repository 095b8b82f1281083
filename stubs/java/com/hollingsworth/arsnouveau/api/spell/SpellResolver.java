// Ars Nouveau stand-in.
package com.hollingsworth.arsnouveau.api.spell;

public class SpellResolver {
}
