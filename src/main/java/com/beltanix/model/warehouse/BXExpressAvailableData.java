package com.beltanix.model.warehouse;

import com.beltanix.model.BXBaseObject;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Answer of express_available_in_state. Nothing reads its payload yet, so only the envelope's
 * metadata is kept; unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class BXExpressAvailableData extends BXBaseObject
{
}
