package com.bralador.pqbos.topatom.extra;

/**
 * The enabled, visible editable atoms that focus moves through when an entry is finished, in
 * design order.
 */
public class DualAtom extends OrderAtom
{
}
