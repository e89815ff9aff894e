// Stand-in for the ad SDK's personalisation prompt type (not served by any registry); no member of it is read.
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
}
