// Stand-in for RongCloud IMKit 2.x (not served): the kit context, knowing which message contents it can show.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.ProviderTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private final Map<Class<? extends MessageContent>, ProviderTag> tags = new HashMap<>();

    private RongContext(Context base) {
        super(base);
        register(TextMessage.class);
        register(ImageMessage.class);
        register(VoiceMessage.class);
        register(RichContentMessage.class);
        register(GroupNotificationMessage.class);
        register(UnknownMessage.class);
    }

    static synchronized void init(Context context) {
        if (instance == null) {
            instance = new RongContext(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
    }

    /** Null until RongIM.init has run. */
    public static RongContext getInstance() {
        return instance;
    }

    private void register(final Class<? extends MessageContent> type) {
        tags.put(type, new ProviderTag() {
            @Override
            public Class<? extends MessageContent> messageContent() {
                return type;
            }

            @Override
            public Class<? extends Annotation> annotationType() {
                return ProviderTag.class;
            }
        });
    }

    /** The tag of a content class the kit can show, or null. */
    public ProviderTag getMessageProviderTag(Class<? extends MessageContent> type) {
        return tags.get(type);
    }

    /** The display template of a content class (here its tag), or null when the kit cannot show it. */
    public ProviderTag getMessageTemplate(Class<? extends MessageContent> type) {
        return tags.get(type);
    }
}
