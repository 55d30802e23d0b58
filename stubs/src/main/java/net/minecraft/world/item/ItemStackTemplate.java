// Stand-in for Minecraft's ItemStackTemplate: a fixed copy of a non-empty stack.
package net.minecraft.world.item;

public record ItemStackTemplate(ItemStack stack) {

    public static ItemStackTemplate fromNonEmptyStack(ItemStack stack) {
        if (stack.isEmpty()) throw new IllegalArgumentException("Empty stack");
        return new ItemStackTemplate(stack.copy());
    }

    @Override
    public String toString() {
        return stack.toString();
    }
}
