package uk.tordetec.milkmanager.ui.screens
