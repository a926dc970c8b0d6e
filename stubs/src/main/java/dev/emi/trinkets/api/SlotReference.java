// Stand-in for Trinkets' SlotReference: a trinket slot.
package dev.emi.trinkets.api;

/**
 * The slot is a name here; Trinkets' record holds the TrinketInventory instead.
 */
public record SlotReference(String slot, int index) {
}
