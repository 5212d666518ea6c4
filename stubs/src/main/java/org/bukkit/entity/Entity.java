package org.bukkit.entity;

/** Stand-in for the server API: anything in a world that can deal or take damage. */
public class Entity {
}
