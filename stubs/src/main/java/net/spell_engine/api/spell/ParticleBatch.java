// Stand-in for Spell Engine's ParticleBatch: a description of particles to show.
package net.spell_engine.api.spell;

public record ParticleBatch(String particle_id, Shape shape, Origin origin, Rotation rotation,
                            float count, float min_speed, float max_speed, float angle) {
    public enum Shape { PIPE }

    public enum Origin { CENTER }

    public enum Rotation { LOOK }
}
