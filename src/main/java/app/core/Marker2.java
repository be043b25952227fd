/*
 * Member-less interface carrying Kotlin metadata and contract annotations; it serves only as a
 * type tag.
 */
package app.core;

@Metadata(
        strings = {"Lkotlin/contracts/Effect;", "", "kotlin-stdlib"},
        kind = 1,
        extraString = "",
        metadataVersion = {1, 1, 15},
        bytecodeVersion = {1, 0, 3}
)
@kotlin.internal.ContractsDsl
@kotlin.contracts.ExperimentalContracts
@kotlin.SinceKotlin(
        version = "1.3"
)
public interface Marker2 {
}
