package app.core;

import javax.annotation.ParametersAreNonnullByDefault;

// Empty marker interface; parameters are non-null by default.
@ParametersAreNonnullByDefault
interface NonNullMarker {}
