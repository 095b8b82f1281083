// Stand-in for Ars Nouveau 5.x (1.21.1): a spell's resolver (only its type is used here).
package com.hollingsworth.arsnouveau.api.spell;

public class SpellResolver {
}
