// Stand-in for DataFixerUpper's DynamicOps: the data format a codec reads.
package com.mojang.serialization;

public interface DynamicOps<T> {}
