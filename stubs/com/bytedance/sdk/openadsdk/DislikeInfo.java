// Stand-in for the Pangle (bytedance) ad SDK, com.bytedance.sdk.openadsdk: only the members this app calls.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface DislikeInfo {
    List<FilterWord> getFilterWords();
}
