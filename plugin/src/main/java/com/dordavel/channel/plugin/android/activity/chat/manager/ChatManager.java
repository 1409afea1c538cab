/*
 * Keeps one chat manager per chat id, created on first request and reused until removed or
 * released. Before initialize, after release, or for a null id, callers get one shared empty
 * manager instead and nothing is stored.
 */
package com.dordavel.channel.plugin.android.activity.chat.manager;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatManager {

  private static final Object lock = new Object();
  private static final Map<String, ChatManagerInterface> chatManagers = new HashMap<>();

  private static final ChatManagerInterface emptyChatManager = new EmptyChatManager();
  private static boolean initialized = false;

  public static ChatManagerInterface get(@Nullable String chatId) {
    synchronized (lock) {
      if (!initialized || chatId == null) {
        return emptyChatManager;
      }
      
      ChatManagerInterface chatManager = chatManagers.get(chatId);
      if (chatManager != null) {
        return chatManager;
      } else {
        ChatManagerInterface newChatManager = new RealChatManager(chatId);
        chatManagers.put(chatId, newChatManager);
        return newChatManager;
      }
    }
  }

  public static void initialize() {
    synchronized (lock) {
      initialized = true;
    }
  }

  public static void release() {
    List<ChatManagerInterface> managersToRelease;
    synchronized (lock) {
      initialized = false;
      // The initialized flag drops first so get stops creating managers; the managers are copied
      // out and released after leaving the lock, so their release work never runs while holding
      // it.
      managersToRelease = new ArrayList<>(chatManagers.values());
      chatManagers.clear();
    }

    for (ChatManagerInterface chatManager : managersToRelease) {
      if (chatManager != null) {
        chatManager.release();
      }
    }
  }

  /**
   * Ignored before initialize or after release; an unknown id finds nothing and releases nothing.
   */
  public static void remove(@Nullable String chatId) {
    ChatManagerInterface chatManager;
    synchronized (lock) {
      if (!initialized || chatId == null) {
        return;
      }
      chatManager = chatManagers.remove(chatId);
    }

    if (chatManager != null) {
      chatManager.release();
    }
  }

}
