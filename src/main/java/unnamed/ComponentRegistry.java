package unnamed;

import com.bumptech.glide.Registry;

/**
 * Glide's component registry, as a ConfigModule sees it.
 */
public class ComponentRegistry {
    private final Registry registry;

    public ComponentRegistry(Registry registry) {
        this.registry = registry;
    }

    public Registry getRegistry() {
        return registry;
    }
}
