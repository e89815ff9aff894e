// Stand-in for the ad SDK's dislike info (not served by any registry): the words a user can give for hiding an ad.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class DislikeInfo {
    private final List<FilterWord> filterWords;

    DislikeInfo(List<FilterWord> filterWords) {
        this.filterWords = filterWords;
    }

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }

    /** Placeholder ads are not personalised, so there is no prompt. */
    public PersonalizationPrompt getPersonalizationPrompt() {
        return null;
    }
}
