package categories;

// Stand-in for the transport runtime's priorities, which no reachable registry serves.
public enum Category {
    DEFAULT, VERY_LOW, HIGHEST
}
