/*
 * Carries a Topic reference given at construction; getTopic returns that same reference.
 */
package ru.rg.newsreader.service;

import ru.rg.newsreader.data.Topic;

public class FakeScrollEvent {
    private Topic topic;

    public FakeScrollEvent(Topic topic) {
        this.topic = topic;
    }

    public Topic getTopic() {
        return topic;
    }
}
