/*
 * Subclass of BaseRemoteService that adds no members or behavior of its own.
 */
package com.bilibili.lib.neuron.internal;

public class NeuronRemoteService extends BaseRemoteService {

}
