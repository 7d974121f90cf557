package com.quatador.mobile.privacy;

import java.util.Map;

/**
 * The listener that provide metadata
 */
public interface MetadataProvider {

    /**
     * Get metadata
     */
    Map<String, String> getMetadata();
}
