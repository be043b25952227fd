/*
 * Declares a service type that adds nothing to TaskService and inherits all of its behaviour.
 */
package com.bilibili.lib.neuron.internal;

import app.core.TaskService;

public class NeuronLocalService extends TaskService {
}
