package com.torralor.android.geoquestmobilebase.projection;

/// Wraps a value so that a method can pass a result back through one of its arguments,
/// like a C# "ref" parameter.
public final class ReferenceObject<Type>
{
	/// Wrapped value accessor.
	public Type value;

	/// Constructor.
	public ReferenceObject(Type referenceArgument)
	{
	   this.value = referenceArgument;
	}
}
