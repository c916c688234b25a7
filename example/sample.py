import functools


@functools.cache
def fibonacci(n: int) -> int:
    """The n-th Fibonacci number."""
    <caret>
