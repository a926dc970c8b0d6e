// Stand-in for Fabric API's PacketSender: the player's packet channel; the stand-in host has no network.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
