package prilatia.net.optixapp.features.homepage.model;

/**
 * A community group. The local store does not keep groups yet (ConnectDatabase rejects them), so
 * the type carries nothing.
 */
public class Group {
}
